/*
 * Update server base address and the version file URL built from it.
 */
package com.miritix.updatelibrary;

public interface BaseUrls {
    String BaseUrl = "https://updates.example";

    String UPDATE_IMF = BaseUrl+"/version.config.js";

}
