package cn.valnonix.paysdk.servicebase.tools.tool;

/**
 * The SDK's file helper; PandaSDK only creates it.
 */
public class MyFileUtils {
}
