/*
 * name is fixed at construction; the other five fields start null and are public so the host can
 * assign them during onGetCredentials.
 */
package com.a.a.cache;

/**
 * A credential request that a script hands to its host: the host fills in the user name,
 * password, prefix, realm and certificate.
 */
public final class CredentialRequest
{
    public final String name;
    public String userName;
    public String password;
    public String prefix;
    public String realm;
    public String certificate;

    public CredentialRequest(final String name)
    {
        this.name = name;
    }
}
