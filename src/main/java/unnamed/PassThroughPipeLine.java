/*
 * Pipeline that returns request data and response data unchanged and ignores the key.
 */
package unnamed;

/**
 * 说明 ： 直通流水线
 * 注释 ： 数据不做任何处理，原样返回
 */
public class PassThroughPipeLine implements Pipeline{

    @Override
    public Object process(PipelineInput data) {
        return data.getSrcData();
    }
    @Override
    public Object restore(Object data, byte[] Key) {
        return data;
    }
}
