package jp.co.renravia.infodialog;

public final class R {
	public static final class drawable {
		public static final int jp_co_renravia_infomationdialog_maru = 0x7f0200d0;
		public static final int jp_co_renravia_infomationdialog_translucent_background = 0x7f020109;
	}
	public static final class color {
		public static final int jp_co_renravia_infomationdialog_basic_blue2 = 0x7f0c002f;
	}
    
    public static final class layout {
        public static final int jp_co_renravia_infomationdialog_message_dialog = 0x7f03001b;
    }
    
    public static final class string {
        public static final int jp_co_renravia_infomationdialog_info = 0x7f0700a8;
    }
    
    public static final class style {
    	// translucent 透明度
        public static final int jp_co_renravia_infomationdialog_Theme_Transparent = 0x7f090141;
        public static final int jp_co_renravia_infomationdialog_MyDialog = 0x7f09013f;
        public static final int jp_co_renravia_infomationdialog_MyThema = 0x7f090140;
        public static final int jp_co_renravia_infomationdialog_AlertDialog = 0x7f09013e;
    }
}
