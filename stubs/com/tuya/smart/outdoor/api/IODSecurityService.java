// Stand-in for the Tuya outdoor SDK: marker of the outdoor module service.
package com.tuya.smart.outdoor.api;

public interface IODSecurityService {
}
