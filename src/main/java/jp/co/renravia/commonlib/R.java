package jp.co.renravia.commonlib;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f0200b4;
		public static final int jp_co_renravia_commonlib_c_ok = 0x7f0200ca;
		public static final int jp_co_renravia_commonlib_image_button = 0x7f0200cb;
		public static final int jp_co_renravia_commonlib_image_button_push = 0x7f0200cc;
		public static final int jp_co_renravia_commonlib_mast = 0x7f0200cd;
		public static final int jp_co_renravia_commonlib_onedroid_sky_logo = 0x7f0200ce;
		public static final int jp_co_renravia_commonlib_sky_logo = 0x7f0200cf;
	}
	public static final class id {
		public static final int LinearLayout1 = 0x7f0d0090;
		public static final int scrollView1 = 0x7f0d0091;
	}
	public static final class layout {
		public static final int jp_co_renravia_commonlib_bootsplash = 0x7f030019;
		public static final int jp_co_renravia_commonlib_logo = 0x7f03001a;
	}
	public static final class string {
		public static final int app_name = 0x7f070043;
		public static final int jp_co_renravia_commonlib_attention = 0x7f07004a;
		public static final int jp_co_renravia_commonlib_copyright_1 = 0x7f07004b;
		public static final int jp_co_renravia_commonlib_copyright_2 = 0x7f07004c;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090080;
		public static final int AppTheme = 0x7f090081;
	}
	public static final class xml {
		public static final int jp_co_renravia_commonlib_image_button = 0x7f050000;
	}
}
