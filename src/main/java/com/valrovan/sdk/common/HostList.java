/*
 * Maps a region key to an ordered list of API server entries, filled once in a static block.
 * Constant.Api.getHosts reads HOSTS with FusionSdkContext.host as the key and falls back to
 * getDefault, which returns the "cn" list.
 */
package com.valrovan.sdk.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostList {

    /**
     * One server entry holding its base url, a timeout, and lnHost. Every entry shown uses a
     * timeout of 15. lnHost is empty unless url is a bare IP address, in which case it names the
     * matching domain.
     */
    public static class Host{
        public  String url;
        public  int timeout;
        public  String lnHost;

        public Host(String url, int timeout, String lnHost) {
            this.url = url;
            this.timeout = timeout;
            this.lnHost = lnHost;
        }
    }

    /**
     * Mutable and public, so code elsewhere could add or replace lists; each region key maps to
     * its own list.
     */
    public final static Map<String,List<Host>> HOSTS = new HashMap<String,List<Host>>();

    static {
        // The "cn" list alternates a domain entry with an IP entry that carries that domain in
        // lnHost, four entries in all.
        List<Host> cnList = new ArrayList<Host>();
        cnList.add(new Host("http://apisdk2.sdkhost.example", 15, ""));
        cnList.add(new Host("http://203.0.113.10", 15, "apisdk2.sdkhost.example"));
        cnList.add(new Host("http://api.sdk2.sdkhost.example", 15, ""));
        cnList.add(new Host("http://203.0.113.11", 15, "api.sdk2.sdkhost.example"));
        HOSTS.put("cn",cnList);

        List<Host> twList = new ArrayList<Host>();
        // The other regions repeat one url three times, so each of their three entries points at
        // the same server.
        twList.add(new Host("https://sdk402.sdkhost.example", 15, ""));
        twList.add(new Host("https://sdk402.sdkhost.example", 15, ""));
        twList.add(new Host("https://sdk402.sdkhost.example", 15, ""));
        HOSTS.put("zh-tw",twList);

        List<Host> xmList = new ArrayList<Host>();
        xmList.add(new Host("https://lnsdk2.partnerhost.example", 15, ""));
        xmList.add(new Host("https://lnsdk2.partnerhost.example", 15, ""));
        xmList.add(new Host("https://lnsdk2.partnerhost.example", 15, ""));
        HOSTS.put("zh-xm",xmList);

        List<Host> enXMList = new ArrayList<Host>();
        enXMList.add(new Host("https://sdk402.partnerhost.example", 15, ""));
        enXMList.add(new Host("https://sdk402.partnerhost.example", 15, ""));
        enXMList.add(new Host("https://sdk402.partnerhost.example", 15, ""));
        HOSTS.put("en-xm",enXMList);

        List<Host> enUSList = new ArrayList<Host>();
        enUSList.add(new Host("https://sdk402.partnerhost.example", 15, ""));
        enUSList.add(new Host("https://sdk402.partnerhost.example", 15, ""));
        enUSList.add(new Host("https://sdk402.partnerhost.example", 15, ""));
        HOSTS.put("en-us",enUSList);

		List<Host> viList = new ArrayList<Host>();
		viList.add(new Host("https://sdk502.partnerhost.example", 15, ""));
        viList.add(new Host("https://sdk502.partnerhost.example", 15, ""));
        viList.add(new Host("https://sdk502.partnerhost.example", 15, ""));
		HOSTS.put("vi-vn",viList);
    }

    /**
     * Returns the same list instance stored in HOSTS, not a copy.
     */
    public static final List<Host> getDefault(){
        return HOSTS.get("cn");
    }

}
