package sdk.core;

/**
 * SDK 监听器
 */
public interface SdkListener {
}
