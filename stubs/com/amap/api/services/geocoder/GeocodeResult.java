// Stand-in for the AMap search SDK: the result of a forward geocode, which nothing here asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
