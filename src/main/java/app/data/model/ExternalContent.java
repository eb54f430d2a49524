package app.data.model;

public interface ExternalContent
{
}
