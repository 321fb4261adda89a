package api;

/**
 * SDK 选项
 */
public class Options {
}
