/*
 * A Realm-persisted record of a remote server holding an address, port, name, password and a
 * responding flag. The public getters and setters do not use the backing fields directly. They go
 * through the realmGet$/realmSet$ proxy methods, which this class overrides to read and write
 * those plain fields, turning a null value into an empty string. Equality and hashing use the
 * address, name, port and password but ignore the responding flag. The companion constants hold
 * the field names as strings for Realm queries such as those in ServerUtils.
 */
package com.fenririx.waveplayersremote.data

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.com_fenririx_waveplayersremote_data_ServerRealmProxyInterface
import java.util.Objects

/**
 * The class is open so that Realm can subclass it for managed objects.
 */
open class Server() : RealmObject(), com_fenririx_waveplayersremote_data_ServerRealmProxyInterface {
    /**
     * The index speeds up the equalTo lookups on address in the ServerUtils duplicate checks.
     */
    @Index
    private var address: String = ""
    private var port: String = ""
    private var name: String = ""
    private var password: String = ""
    private var isResponding: Boolean = false

    /**
     * The init block runs before the secondary constructor body, so a four-argument Server first
     * gets the default password "1234", which is then overwritten.
     */
    init {
        setAddress("")
        setPort("")
        setName("")
        setPassword("1234")
    }

    constructor(address: String, port: String, name: String, password: String) : this() {
        setAddress(address)
        setPort(port)
        setName(name)
        setPassword(password)
    }

    fun getAddress(): String {
        return `realmGet$address`()
    }

    fun setAddress(address: String) {
        `realmSet$address`(address)
    }

    fun getPort(): String {
        return  `realmGet$port`()
    }

    fun setPort(port: String) {
        `realmSet$port`(port)
    }

    fun getName(): String {
        return `realmGet$name`()
    }

    fun setName(name: String) {
        `realmSet$name`(name)
    }

    fun getPassword(): String {
        return `realmGet$password`()
    }

    fun setPassword(password: String) {
        `realmSet$password`(password)
    }

    fun isResponding(): Boolean {
        return `realmGet$isResponding`()
    }

    fun setResponding(responding: Boolean) {
        `realmSet$isResponding`(responding)
    }

    /**
     * The responding flag is left out, so two servers that differ only in isResponding compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Server) {
            return getAddress() == other.getAddress()
                    && getName() == other.getName()
                    && getPort() == other.getPort()
                    && getPassword() == other.getPassword()
        }
        return super.equals(other)
    }

    /**
     * Built from the same four fields as equals, so equal servers hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(getAddress(), getName(), getPort(), getPassword())
    }

    /**
     * These strings must match the property names exactly, because Realm queries take field names
     * as strings; renaming a property without updating its constant breaks those queries.
     */
    companion object {
        val ADDRESS = "address"
        val PORT = "port"
        val NAME = "name"
        val PASSWORD = "password"
    }

    /**
     * getAddress reaches the field through this override, and the other getters reach theirs the
     * same way.
     */
    override fun `realmGet$address`(): String {
        return address
    }

    override fun `realmGet$port`(): String {
        return port
    }

    override fun `realmGet$name`(): String {
        return name
    }

    override fun `realmGet$password`(): String {
        return password
    }

    override fun `realmGet$isResponding`(): Boolean {
        return isResponding
    }

    /**
     * Mapping null to an empty string keeps the non-null String getters from ever returning null.
     */
    override fun `realmSet$address`(value: String?) {
        address = value ?: ""
    }

    override fun `realmSet$port`(value: String?) {
        port = value ?: ""
    }

    override fun `realmSet$name`(value: String?) {
        name = value  ?: ""
    }

    override fun `realmSet$password`(value: String?) {
        password = value ?: ""
    }

    override fun `realmSet$isResponding`(value: Boolean) {
        isResponding = value
    }
}
