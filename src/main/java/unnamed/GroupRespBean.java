package unnamed;

public class GroupRespBean {
}
