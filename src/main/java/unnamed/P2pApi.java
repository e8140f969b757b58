package unnamed;

public class P2pApi extends ApiRequest2 {
}
