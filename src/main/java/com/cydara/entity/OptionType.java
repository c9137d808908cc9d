/*
 * Three values, Add, Drop and Update, with no fields; the name is the only data.
 */
package com.cydara.entity;

/**
 * What a device-list change does on the cloud.
 */
public enum OptionType {
    Add, Drop, Update
}
