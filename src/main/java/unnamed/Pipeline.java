/*
 * Two-way transform: process prepares outgoing input, and restore turns returned data back using a
 * key.
 */
package unnamed;

/**
 * 流水线：发送前处理请求数据，收到应答后还原。
 */
public interface Pipeline {

    Object process(PipelineInput data);

    Object restore(Object data, byte[] key);
}
