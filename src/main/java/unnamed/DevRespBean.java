package unnamed;

public class DevRespBean {
}
