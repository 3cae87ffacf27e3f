/*
 * Stateless validation helpers for server entries. They check a port string, check an IPv4 or
 * fully written IPv6 literal, and ask the default Realm whether a server with the same address and
 * port already exists. The two duplicate checks differ only in that the first one exempts a server
 * equal to the one being edited. Each duplicate check opens its own default Realm instance and
 * closes it before returning.
 */
package com.fenririx.waveplayersremote.data

import io.realm.Realm

import java.util.regex.Pattern

object ServerUtils {
    /**
     * Accepts 1 to 65535: "0" and "65536" fail the range check, and "abc" throws
     * NumberFormatException, which also gives false.
     */
    fun isPortValid(port: String): Boolean {
        try {
            val portInteger = Integer.valueOf(port)
            if (portInteger > 65535 || portInteger <= 0) {
                return false
            }
        } catch (e: NumberFormatException) {
            return false
        }

        return true
    }

    fun isIpAddress(ip: String): Boolean {
        // Requiring the separator after position 0 rejects "::1", since its first ':' is at index
        // 0, while a host name such as "example.com" takes this branch and then fails the pattern.
        if (ip.indexOf(".") > 0) {
            val pattern = Pattern.compile(
                    "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")
            val matcher = pattern.matcher(ip)
            if (matcher.matches()) {
                return true
            }
        } else if (ip.indexOf(":") > 0) {
            // Requires exactly eight groups of one to four lowercase hex digits, so compressed
            // forms like "fe80::1" and uppercase digits do not match.
            val pattern = Pattern.compile(
                    "^[0-9a-f]{1,4}:[0-9a-f]{1,4}:[0-9a-f]{1,4}:[0-9a-f]{1,4}:" +
                            "[0-9a-f]{1,4}:[0-9a-f]{1,4}:[0-9a-f]{1,4}:[0-9a-f]{1,4}$")
            val matcher = pattern.matcher(ip)
            if (matcher.matches()) {
                return true
            }
        }
        return false
    }

    /**
     * findFirst returns only the first stored server with this address and port.
     */
    fun isServerDuplicate(newAddress: String, newPort: String, currentServer: Server?): Boolean {
        val realm = Realm.getDefaultInstance()
        try {
            val duplicate = realm.where(Server::class.java)
                    .equalTo(Server.ADDRESS, newAddress)
                    .equalTo(Server.PORT, newPort)
                    .findFirst()
            if (duplicate == null) {
                return false
            } else if (duplicate == currentServer) {
                return false
            } else {
                return true
            }
        } finally {
            // The finally block closes the Realm even if the query throws.
            realm.close()
        }
    }

    /**
     * Unlike the overload above, this one exempts nothing: any stored server with the same address
     * and port counts, including this same record if it is already saved.
     */
    fun isServerDuplicate(server: Server): Boolean {
        val realm = Realm.getDefaultInstance()
        val duplicate = realm.where(Server::class.java)
                .equalTo(Server.ADDRESS, server.getAddress())
                .equalTo(Server.PORT, server.getPort())
                .findFirst()
        val presence = duplicate != null
        realm.close()
        return presence
    }
}
