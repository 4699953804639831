package cn.dalbenia.jsnyyw;

/*
 * Some constant values for permissions in AndroidManifest.xml
 */

public final class Manifest {

	/**
	 * Lower-case nested name, used the same way as android.Manifest.permission.
	 */
	public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.dalbenia.jsnyyw.permission.JPUSH_MESSAGE";
	}
}
