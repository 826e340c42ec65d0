/*
 * Opcode lists that BlcLogger.getPriority checks for priority 5 (high) or 1 (low).
 */
package unnamed;

/**
 * 操作码列表
 */
public interface OpCodeTable {

    public static final String[] HIGH_CODES = { "FT00000" };
    
    public static final String[] LOW_CODES = { "FT00000" };
}
