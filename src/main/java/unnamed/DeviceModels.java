/*
 * Holds device model name strings as public static fields, grouped by maker in the comments, for
 * comparison with the model string from AppEnvironment.getModel. In the code here, CallLogHelper
 * reads modelGtI9300 through String.equals. That comparison is exact and case-sensitive, so a
 * device must report the stored spelling, including spaces and hyphens.
 */
package unnamed;

/**
 * Some pairs share one value: model3Gc101 and model3Gc101Copy are both "3GC101", and modelL39h and
 * modelL39hCopy are both "L39h". Either name of a pair therefore matches the same device.
 */
public class DeviceModels {
    // 三星系列：
    // 三星W899
    public static String modelSchW899 = "SCH-W899";
    // 三星I909
    public static String modelSchI909 = "SCH-i909";
    // 三星T959
    public static String modelSghT959 = "SGH-T959";
    // 三星N719
    public static String modelSchN719 = "SCH-N719";
    // 三星 I9000
    public static String modelGtI9000 = "GT-I9000";
    // 三星I9100G
    public static String modelGtI9100G = "GT-I9100G";
    // 三星I9300
    public static String modelGtI9300 = "GT-I9300";
    // 三星I9500
    public static String modelGtI9500 = "GT-I9500";
    // 三星I9308
    public static String modelGtI9308 = "GT-I9308";
    // 三星G3558
    public static String modelSmG3558 = "SM_G3558";

    // 摩托罗拉系列：
    // 摩托XT928
    public static String modelXt928 = "XT928";
    // 摩托XT800
    public static String modelXt800 = "XT800";
    // 摩托XT800+
    public static String modelXt800Plus = "XT800+";
    // 摩托XT806
    public static String modelXt806 = "XT806";
    // 摩托XT882
    public static String modelXt882 = "XT882";
    // 摩托MB855
    public static String modelMb855 = "MB855";
    // MOTOA953
    public static String modelMotoa953 = "MOTOA953";
    // 摩托ME811
    public static String modelMe811 = "ME811";

    // 酷派系列：
    // 8295M
    public static String model8295M = "8295M";
    // Coolpad8295M
    public static String modelCoolpad8295M = "Coolpad8295M";
    // D530
    public static String modelD530 = "D530";
    // 5880
    public static String model5880 = "5880";
    // CP5880酷派
    public static String modelCp5880 = "CP5880";
    // 5860
    public static String model5860 = "5860";
    // CP5860酷派
    public static String modelCp5860 = "CP5860";
    // 5832
    public static String model5832 = "5832";
    // CP5832酷派
    public static String modelCp5832 = "CP5832";
    // 酷派D539
    public static String modelD539 = "D539";
    // 酷派9930
    public static String model9930 = "9930";
    // 酷派N930
    public static String modelN930 = "N930";
    // 酷派8730
    public static String model8730 = "8730";
    // 酷派 8720L
    public static String modelCoolpad8720L = "Coolpad 8720L";

    // 华为系列：
    // 华为Y310-5000
    public static String modelHuaweiY3105000 = "HUAWEI Y310-5000";

    // 联想系列：
    // 联想A390e
    public static String modelLenovoA390e = "Lenovo A390e";

    // 魅族系列：
    // 魅族MX
    public static String modelMeizuMx = "MEIZU MX";

    // Galaxy Nexus
    public static String modelGalaxyNexus = "Galaxy Nexus";
    // 海尔系列：
    // 海尔N88W
    public static String modelHaierN88w = "Haier-N88W";
    // E66初版本
    public static String model3Gc101 = "3GC101";
    // E66修订版本
    public static String model3Gc101Copy = "3GC101";

    // 小米
    // 小米phone C1
    public static String modelMiOneC1 = "MI-ONE C1";
    // ME865
    public static String modelMe865 = "ME865";
    /**
     * These three strings differ only by suffix. Under an exact equals comparison, "MI 2" does not
     * match a device reporting "MI 2S" or "MI 2C", so each variant needs its own entry.
     */
    public static String modelMi2S = "MI 2S";
    public static String modelMi2 = "MI 2";
    public static String modelMi2C = "MI 2C";

    // MXNET
    // MXNET X909
    public static String modelX909 = "X909";

    // 三星I500
    public static String modelSchI500 = "SCH-I500";

    // 宏达电子系列：
    public static String modelDopodA3288 = "dopod A3288";

    // 中兴系列:
    public static String modelZteCR750 = "ZTE-C R750";

    // 华为C8812
    public static String modelHuaweiC8812 = "HUAWEI C8812";
    // 华为U9508
    public static String modelHuaweiU9508 = "HUAWEI U9508";

    // 联想M701
    public static String modelM701 = "M701";
    // ZT3品牌未知
    public static String modelZt3 = "ZT3";
    // 中兴U879
    public static String modelZteU879 = "ZTE U879";
    // 索尼爱立信
    public static String modelE15i = "E15i";
    // LT26ii 索尼
    public static String modelLt26ii = "LT26ii";
    // L39h 索尼
    public static String modelL39h = "L39h";
    // 三星GT-I8268
    public static String modelGtI8268 = "GT-I8268";
    // 酷派8920
    public static String modelCoolpad8920 = "Coolpad8920";
    // 联想 S898t
    public static String modelLenovoS898t = "Lenovo S898t";
    // L39h
    public static String modelL39hCopy = "L39h";
    // 2013022
    public static String model2013022 = "2013022";
    // 联想A630t
    public static String modelLenovoA630t = "Lenovo A630t";
    // 联想A378t
    public static String modelLenovoA378t = "Lenovo A378t";
    // 联想A380t
    public static String modelLenovoA380t = "Lenovo A380t";
    // 联想A360t
    public static String modelLenovoA360t = "Lenovo A360t";
    // HTC 801e
    public static String modelHtc801e = "HTC 801e";
    // HTC Bee
    public static String modelHtcBee = "HTC Bee";
    // TCL S950T
    public static String modelTclS950t = "TCL S950T";
    // HTC 9088
    public static String modelHtc9088 = "HTC 9088";
    // 华为P6
    public static String modelHuaweiP6C00 = "HUAWEI P6-C00";
    // 7500
    public static String model7500 = "7500";
    // HTC  T327t
    public static String modelHtcT327t = "HTC T327t";
    // SM-N9008V
    public static String modelSmN9008v = "SM-N9008V";
    // 三星GT-I9208
    public static String modelGtI9208 = "GT-I9208";
    // HT-I928 
    public static String modelHtI928 = "HT-I928";
    // 小米MI 1S
    public static String modelMi1S = "MI 1S";
    // HUAWEI U8825D
    public static String modelHuaweiU8825d = "HUAWEI U8825D";
    // Lenovo S880i
    public static String modelLenovoS880i = "Lenovo S880i";
    // GT-I8558
    public static String modelGtI8558 = "GT-I8558";
    // S1 金立
    public static String modelS1 = "S1";
    // Lenovo A688t
    public static String modelLenovoA688t = "Lenovo A688t";
    // Y523-L076
    public static String modelY523L076 = "Y523-L076";

}
