package request;

/**
 * 请求
 */
public class Request {
}
