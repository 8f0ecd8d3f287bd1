/*
 * Resolves host names for OkHttp through a DnsManager that queries the single server in
 * DNS_SERVER. It falls back to the system resolver when that path is unavailable or yields
 * nothing. The constructor reads DNS_SERVER once, so the field must be set before an instance is
 * created.
 */
package com.dalsalia.huyusdk.core;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.Resolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDns implements Dns {
    /** Setting: the DNS server asked (the tests and the start set this machine). */
    public static String DNS_SERVER = "119.29.29.29";

    private DnsManager dnsManager;

    public HttpDns() {
        try {
            // If this address cannot be built, dnsManager stays null and every lookup goes to the
            // system resolver.
            IResolver resolverOne = new Resolver(InetAddress.getByName(DNS_SERVER));
            dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{resolverOne});
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> inetAddressList;
        if (dnsManager == null) {
            inetAddressList = SYSTEM.lookup(hostname);
        } else {
            try {
                // Each returned string goes through getAllByName and its addresses are collected
                // in order. A null or empty answer, or any exception on this path, falls back to
                // SYSTEM.
                String[] ips = dnsManager.query(hostname);
                if (ips != null && ips.length != 0) {
                    inetAddressList = new ArrayList<>();
                    for (String ip : ips) {
                        inetAddressList.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
                    }
                }else {
                    inetAddressList = SYSTEM.lookup(hostname);
                }
            } catch (Exception e) {
                e.printStackTrace();
                inetAddressList = SYSTEM.lookup(hostname);
            }
        }
        return inetAddressList;
    }
}
