/*
 * Holds the custom permission name for receiving C2D (GCM) messages.
 */
package velroro.blue_sky.co.jp;

public final class Manifest {
    public static final class permission {
        /**
         * C2Dメッセージ(GCMメッセージ)受信用の権限
         */
        public static final String C2D_MESSAGE="velroro.blue_sky.co.jp.permission.C2D_MESSAGE";
    }
}
