package shop.blue_sky.co.jp;

import velroro.blue_sky.co.jp.R;

/**
 * This class is an entry in our static catalog of items available for purchase.
 */
public class CatalogEntry {
	public String sku;
	public int nameId;
	public Managed managed;

	public CatalogEntry(String sku, int nameId, Managed managed) {
		this.sku = sku;
		this.nameId = nameId;
		this.managed = managed;
	}

	private enum Managed {
		MANAGED, UNMANAGED
	};

	/**
	 * The static catalog of items the user can purchase.
	 */
	protected static final CatalogEntry[] CATALOG = new CatalogEntry[] {
			new CatalogEntry(ProductItemIdConst.GIRL_1_001, R.string.Promote,
					Managed.UNMANAGED),
			new CatalogEntry(ProductItemIdConst.ADV_1_001, R.string.Promote,
					Managed.UNMANAGED),
			new CatalogEntry(ProductItemIdConst.VOICE_0_000, R.string.Promote,
					Managed.UNMANAGED) };

	/**
	 * Looks up the SKU and return the index that matches.
	 * 
	 * @param sku
	 * @return index of the sku in the catalog or 0 if not found.
	 */
	protected static final int getCatalogIndex(String sku) {
		for (int i = 0; i < CATALOG.length; i++) {
			if (CATALOG[i].sku.equals(sku)) {
				return i;
			}
		}
		// if it's not found, just return 0
		return 0;
	}
}
