package request;

/**
 * 请求返回结果
 */
public class Response<T> {
}
