/*
 * Stand-in for the in-house "libconfigprogress" module.
 */
package com.example.libconfigprogress;

public abstract class ProgressListener extends ConfigProgressListener<ConfigProgress> {
}
