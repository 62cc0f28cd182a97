package unnamed;

public class GwRespBean {
}
