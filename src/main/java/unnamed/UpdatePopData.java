/*
 * Holds an update's detail text and download URL, both set once in the constructor and read back
 * through getters with no setters.
 */
package unnamed;

/**
 * UpdatePopData.java
 *
 */
public class UpdatePopData {
    private String updateDetail;
    private String downLoadURL;

    public UpdatePopData (String updateDetail, String downLoadURL){
        this.updateDetail = updateDetail;
        this.downLoadURL = downLoadURL;
    }

    public String getUpdateDetail(){
        return this.updateDetail;
    }

    public String getDownLoadURL(){
        return this.downLoadURL;
    }
}
