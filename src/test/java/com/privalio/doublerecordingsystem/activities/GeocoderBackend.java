package com.privalio.doublerecordingsystem.activities;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service for tests: every Geocoder answers with the address set here
 * (Robolectric's own shadow answers per instance, and the app makes a new Geocoder per lookup).
 */
@Implements(Geocoder.class)
public class GeocoderBackend {

    private static Address address;

    public static void set(String province, String city) {
        address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
    }
}
