package com.seltebex.texaspoker.ar.activity;

/**
 * The table on HD devices: TableView on the same layout.
 */
public class TableViewHD extends TableView {
}
