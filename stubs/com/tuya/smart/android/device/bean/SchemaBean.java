// Stand-in for the Tuya Home SDK: the schema of one data point (id, code, kind).
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    public String id;
    public String code;
    public String type;
    public String schemaType;
    public String extContent;

    public String getType() {
        return type;
    }

    public String getSchemaType() {
        return schemaType;
    }
}
