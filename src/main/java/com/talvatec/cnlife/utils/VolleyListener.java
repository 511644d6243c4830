/*
 * Merges Volley's String response listener and error listener into one type.
 */
package com.talvatec.cnlife.utils;

import com.android.volley.Response;

public interface VolleyListener extends Response.Listener<String>,Response.ErrorListener {
}
