/*
 * Pairs an HTTP status code with the response body as a value type with field-wise equality.
 */
package app.guide;

public final class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HttpResponse)) {
            return false;
        }
        HttpResponse other = (HttpResponse) o;
        if (this.code != other.code) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(body, other.body)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = code * 31;
        if (body == null) {
            return i;
        }
        return body.hashCode() + i;
    }

    @Override
    public final String toString() {
        // The printed label is "HttpRes", not the class name.
        return "HttpRes(code=" + code + ", body=" + body + ")";
    }
}
