/*
 * A two-method callback for a login flow, ending either in onCancel or in onComplete, which
 * carries the JSON response.
 */
package com.melvavan.team.service;

import org.json.JSONObject;

public interface LoginCallback {
    void onCancel();

    void onComplete(JSONObject response);
}
