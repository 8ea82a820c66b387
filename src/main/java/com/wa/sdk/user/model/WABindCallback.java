package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * Callback of an account binding; onSuccess gives the bound account.
 */
public interface WABindCallback extends WACallback<WAUser> {
}
