/*
 * A generic envelope for device commands: one object serves as both request and reply, with all
 * four keys mapped by JSONField. toBytes turns it into UTF-8 JSON bytes. Subclasses only fix the
 * Value type.
 */
package com.lorrera.user.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.StandardCharsets;

/**
 * What every custom-function request and reply carries: {"Operation":n,"Request_Type":0|1,
 * "Value":{..}} out and {"Result":1,"Value":{..}} back, V being the Value's type. toBytes() is the
 * JSON payload that TaskRunner.sendCommand sends.
 */
public class Ke224cDevRequest<V> {
    @JSONField(name = "Operation")
    private int operation;
    @JSONField(name = "Request_Type")
    private int request_Type;
    /**
     * Zero in a fresh request; filled from the reply when one is parsed into this class.
     */
    @JSONField(name = "Result")
    private int result;
    @JSONField(name = "Value")
    private V value;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getRequest_Type() {
        return request_Type;
    }

    public void setRequest_Type(int request_Type) {
        this.request_Type = request_Type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    /**
     * Serializes the whole object, Result included, then encodes it as UTF-8 so multi-byte
     * characters in Value survive.
     */
    public byte[] toBytes() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }
}
