package unnamed;

/**
 * 对某一特定的检验逻辑的抽象。满足检验条件时，能够返回给定类型的结果。
 * 
 * @param <V> 结果的类型
 */
public interface Condition<V> {

    /**
     * 根据传入的参数，执行条件检验。参数个数顺序由具体的实现确定。
     * 
     * @param param 传入的参数
     * @return 返回true，说明满足该条件
     */
    public boolean check(Object... param);
    
    /**
     * 该条件自然也会对应一个结果，在检验为true的时候，通过此方法获取。
     * 
     * @param param 具体的检验条件，在这其中也用到
     * @return 满足该条件的结果
     */
    public V get2(Object... param);
}
