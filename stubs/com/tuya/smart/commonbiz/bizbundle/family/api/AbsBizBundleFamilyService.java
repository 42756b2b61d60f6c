// Stand-in for the Tuya Home SDK: the family service the app provides to the UI bundles.
package com.tuya.smart.commonbiz.bizbundle.family.api;

public abstract class AbsBizBundleFamilyService {
}
