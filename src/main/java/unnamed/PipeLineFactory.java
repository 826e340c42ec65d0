/*
 * Maps a data-process mode to a new pipeline: 0 gives BizPipeLine, 1 EncryptedPipeLine and 2
 * PassThroughPipeLine. Any other value returns null.
 */
package unnamed;

/**
 * 说明 ：流水线工厂类
 * 注释 ： 流水线可以对请求数据进行一些处理，然后再发送到服务器
 */
public class PipeLineFactory {

    public static Pipeline create(int dataProcesMode) {
        if (0 == dataProcesMode) {
            return new BizPipeLine();
        } else if (1 == dataProcesMode) {
            return new EncryptedPipeLine();
        } else if (2 == dataProcesMode) {
            return new PassThroughPipeLine();
        }
        return null;
    }
}
