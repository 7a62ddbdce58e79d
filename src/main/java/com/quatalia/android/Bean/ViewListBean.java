/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.quatalia.android.Bean;

import java.io.Serializable;

public class ViewListBean implements Serializable {

}
