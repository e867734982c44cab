package com.seltebex.texaspoker.ar.activity;

import com.seltebex.texaspoker.ar.R;

/**
 * The table on HD devices: TableView on the HD layout.
 */
public class TableViewHD extends TableView {

	@Override
	protected int getLayoutId() {
		return R.layout.table_view_hd;
	}
}
