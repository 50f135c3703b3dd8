package shop.blue_sky.co.jp;

/**
 * 内部課金アイテムIDの一覧
 * 
 *
 */
public class ProductItemIdConst {
	
	/** 商品ID */
	protected static final String GIRL_1_001 = "girl_1_001";
	
	/** 広告除去 商品ID */
	public static final String ADV_1_001 = "adv_1_001";
	
	/** 音声 商品ID */
	public static final String VOICE_0_000 = "voice_0_000";

}
