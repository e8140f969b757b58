package unnamed;

public class ApiService extends DeliveryApi {
}
