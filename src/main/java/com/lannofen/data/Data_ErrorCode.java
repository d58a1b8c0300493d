package com.lannofen.data;

/**
 * One entry of the fault-code table read from res/xml/t_c_faultcode.xml: a fault code and its
 * description, as a car's fault carries them.
 */
public class Data_ErrorCode extends Data_CarFaultInfo {
}
