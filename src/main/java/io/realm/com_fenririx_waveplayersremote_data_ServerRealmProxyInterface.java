package io.realm;


/**
 * Realm's generated accessor interface for the fields of Server, which Server implements.
 */
public interface com_fenririx_waveplayersremote_data_ServerRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$port();
    public void realmSet$port(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public boolean realmGet$isResponding();
    public void realmSet$isResponding(boolean value);
}
