package app.data.model.hint;

public interface HintLifecycle
{
}
