/*
 * Maps the integer build-type codes 1 through 7 to fixed label strings and returns "unknow" for
 * any other code, including zero and negatives.
 */
package unnamed;

public class BuildTypeNames {
	
    public static String buildTypeName(int pBuildType) {
        return (1 == pBuildType) ? "debug"
             : (2 == pBuildType) ? "ossptest"
             : (3 == pBuildType) ? ""
             : (4 == pBuildType) ? ""
             : (5 == pBuildType) ? "innertest"
             : (6 == pBuildType) ? "mock"
             : 	(7 == pBuildType) ? "firstReleaseSup" :"unknow";
    }
    
}
