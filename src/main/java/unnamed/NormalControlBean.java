package unnamed;

public class NormalControlBean {
}
