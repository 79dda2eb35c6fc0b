/*
 * Supplies the NameValuePair headers; HttpConfig's default returns an empty list.
 */
package com.garrolia;

import java.util.List;

public abstract interface HeaderProvider
{
    public abstract List<NameValuePair> getHeaders();
}
