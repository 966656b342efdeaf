/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package cn.com.dalvanor.yueguangbaohe;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "cn.com.dalvanor.yueguangbaohe.permission.C2D_MESSAGE";
    }
}
