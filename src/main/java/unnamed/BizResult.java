/*
 * Mutable result with a success flag and a description, set through setters; the protected fields
 * stay readable by subclasses and this package.
 */
package unnamed;

public class BizResult implements OperationResult {

    protected boolean successful;

    protected String description;

    /**
     * 设置successful
     */
    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * 设置description
     */
    public void setDescription(String description) {
        this.description = description;
    }

}
