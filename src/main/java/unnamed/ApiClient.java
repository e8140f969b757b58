/*
 * Empty subclass; all of its behaviour comes from PropertyFeeApi.
 */
package unnamed;

public class ApiClient extends PropertyFeeApi {
}
