// Stand-in for the Ym SDK's signed-in accounts (com.belrador.core.UserSession), which no registry here serves: kept in memory, the current one first.
package com.belrador.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserSession {
    private static final List<Account> accounts = new CopyOnWriteArrayList<>();

    public static class Account {
        public final long userId;
        public final String token, userName, displayName, imageUrl;

        Account(long userId, String token, String userName, String displayName, String imageUrl) {
            this.userId = userId;
            this.token = token;
            this.userName = userName;
            this.displayName = displayName;
            this.imageUrl = imageUrl;
        }
    }

    public static Account getAccount(int index) {
        return index >= 0 && index < accounts.size() ? accounts.get(index) : null;
    }

    /** A user signed in again replaces the saved one; current puts the account first. */
    public static void saveLogin(long userId, String token, String userName, String displayName, String imageUrl, boolean current) {
        for (Account a : accounts) if (a.userId == userId) accounts.remove(a);
        Account account = new Account(userId, token, userName, displayName, imageUrl);
        if (current) accounts.add(0, account);
        else accounts.add(account);
    }
}
