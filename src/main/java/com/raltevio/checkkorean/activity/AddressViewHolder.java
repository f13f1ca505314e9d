/*
 * Caches one dropdown row's views so a recycled row skips view lookups.
 */
package com.raltevio.checkkorean.activity;

import android.widget.ImageView;
import android.widget.TextView;

class AddressViewHolder {
	ImageView fromDrawable, toDrawable;
	TextView dicName;
	TextView providerName;
}
