package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.List;

/**
 * Result of a bound account query: the accounts found.
 */
public class WAAccountResult extends WAResult {

    /**
     * Null until setAccounts is called; the list is kept as given.
     */
    private List<WAUser> accounts;

    public List<WAUser> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<WAUser> accounts) {
        this.accounts = accounts;
    }
}
