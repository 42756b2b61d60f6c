package com.lantelio.pet.bean.tuya;

import java.io.Serializable;

/**
 * Base of the app's stored beans: they are kept Java-serialised in the preferences.
 */
public class Entity implements Serializable {
}
