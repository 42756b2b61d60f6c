package com.lantelio.pet;

import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;

/**
 * The app's family service, registered with TuyaWrapper for the Tuya UI bundles; the base service
 * covers everything they ask.
 */
public class BizBundleFamilyServiceImpl extends AbsBizBundleFamilyService {
}
